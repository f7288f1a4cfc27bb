/*
 * Gives Gson the full Map<String, Long> type for reading cached images.
 */
package com.ralriro.hero

import com.google.gson.reflect.TypeToken

class ImageCacheTypeToken : TypeToken<Map<String, Long>>()
