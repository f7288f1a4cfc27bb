/*
 * Gives Gson the HashMap<Int, StudentUserPoints> type for reading student points.
 */
package com.ralriro.hero

import com.google.gson.reflect.TypeToken
import com.ralriro.hero.model.StudentUserPoints

class StudentPointsTypeToken : TypeToken<HashMap<Int, StudentUserPoints>>()
