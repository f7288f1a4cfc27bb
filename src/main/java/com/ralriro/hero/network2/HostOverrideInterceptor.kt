/*
 * Points each outgoing request at a chosen scheme, host and port, keeping its path and query.
 * callAdapterFactory wraps every Retrofit call in a HostCall that captures baseUrl when the call
 * is created. While that call's execute() runs, HostCall puts the captured host in a ThreadLocal,
 * and intercept reads it from there. Any other request reads baseUrl as it stands when sent.
 */
package com.ralriro.hero.network2

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Sends each call to the host that RepositoryImpl had put in baseUrl when the call was made,
 * keeping the path and query that Retrofit built. An empty or unreadable host leaves the call as
 * it is; requests made outside Retrofit (Picasso's) take baseUrl as it stands.
 */
class HostOverrideInterceptor : Interceptor {

    /**
     * Volatile, so a value written on one thread is seen by the threads that create calls or run
     * requests.
     */
    @Volatile
    var baseUrl: String = ""

    /** The host of the Retrofit call that this thread is running. */
    private val callHost = ThreadLocal<String>()

    /**
     * Retrofit's first call adapter: each call keeps the baseUrl of the moment it is made, so
     * another call setting the field before this one is sent does not move it.
     */
    val callAdapterFactory: CallAdapter.Factory = object : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *> {
            @Suppress("UNCHECKED_CAST")
            val next = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Any>
            return object : CallAdapter<Any, Any> by next {
                // baseUrl is read here, when the service method is called, not when the request is
                // sent.
                override fun adapt(call: Call<Any>): Any = next.adapt(HostCall(call, baseUrl))
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // callHost is set only while HostCall.execute runs on this same thread, so it takes
        // precedence over the live field.
        val host = HttpUrl.parse(callHost.get() ?: baseUrl) ?: return chain.proceed(request)
        // Only the scheme, host and port come from the stored URL; any path in it is ignored.
        val url = request.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    /** RxJava's adapter runs the call with execute(), on the thread that then runs this interceptor. */
    private inner class HostCall(private val call: Call<Any>, private val host: String) : Call<Any> by call {
        /**
         * Only execute() sets the thread's host. enqueue and the other members reach the wrapped
         * call unchanged, so an enqueued call falls back to baseUrl at send time.
         */
        override fun execute(): retrofit2.Response<Any> {
            callHost.set(host)
            try {
                return call.execute()
            } finally {
                // Cleared in finally so that a pooled thread does not carry this host into a later
                // request, even after an exception.
                callHost.remove()
            }
        }

        /**
         * A clone, used to run the same request again, keeps the host captured when the call was
         * created.
         */
        override fun clone(): Call<Any> = HostCall(call.clone(), host)
    }
}
