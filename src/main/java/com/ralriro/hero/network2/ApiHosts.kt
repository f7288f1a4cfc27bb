package com.ralriro.hero.network2

/**
 * The hosts RepositoryImpl sends its calls to. Every one comes from a single setting, the system
 * property "hero.server", which points at the school server's stand-in on this machine
 * (stubs/server); when unset it is http://127.0.0.1:8080/. It is read on each use, so a run can
 * start the stand-in on any port and set the property before the first call.
 */
object ApiHosts {

    const val SERVER_PROPERTY = "hero.server"

    private const val DEFAULT_SERVER = "http://127.0.0.1:8080/"

    /**
     * Retrofit's base URL, so it ends with "/".
     */
    @JvmStatic
    fun getCoreHost(): String = (System.getProperty(SERVER_PROPERTY) ?: DEFAULT_SERVER).removeSuffix("/") + "/"

    val coreHost: String
        @JvmName("coreHost") get() = getCoreHost()

    /**
     * Without the trailing "/": RepositoryImpl appends "/api/..." to it.
     */
    val imageHost: String
        get() = getCoreHost().removeSuffix("/")

    /**
     * Each of these getters calls getCoreHost(), so changing the property moves all of them
     * together.
     */
    val betaHost: String
        get() = getCoreHost()

    val notificationsHost: String
        get() = getCoreHost()

    val eventsHost: String
        get() = getCoreHost()

    val statsHost: String
        get() = getCoreHost()

    val setupHost: String
        get() = getCoreHost()

    /**
     * The analytics pixel goes to the stand-in too, never to an outside tracker.
     */
    val analyticsHost: String
        get() = getCoreHost()
}
