/*
 * Wraps a result with one of four statuses, built only through the companion factories because the
 * constructor is private. Only success carries data and only error carries an exception; empty and
 * loading carry neither, and success may still hold null data.
 */
package com.ralriro.hero.model

/**
 * A generic class that holds a value with its loading status.
 */
class Response<T> private constructor(val status: Status, val data: T?, val exception: Throwable?) {

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING,
        EMPTY
    }


    companion object {

        fun <T> success(data: T?): Response<T> {
            return Response(Response.Status.SUCCESS, data, null)
        }

        fun <T> empty(): Response<T> {
            return Response(Response.Status.EMPTY, null, null)
        }

        fun <T> error(error: Throwable): Response<T> {
            return Response(Response.Status.ERROR, null, error)
        }

        fun <T> loading(): Response<T> {
            return Response(Response.Status.LOADING, null, null)
        }
    }
}
