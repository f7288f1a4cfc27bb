package com.ralriro.hero.network2

/**
 * The second name the injection modules use for ApiService: one and the same Retrofit interface.
 */
typealias WebService = ApiService
