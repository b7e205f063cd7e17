package response

/**
 * The answer of a bundle (feature module) call: the module's name and what the call gave back.
 */
class Response<T>(val name: String, val data: T) {

    companion object {
        @JvmStatic
        fun <T> success(name: String, data: T): Response<T> = Response(name, data)
    }
}
