package ch.sbb.swisspass

/**
 * Two requests match when their details share the same identifier, whatever their other fields
 * hold.
 */
class RequestMatcher(private val request: QueryRequest) : (QueryRequest) -> Boolean {


    override fun invoke(candidate: QueryRequest): Boolean = matches(candidate)

    internal fun matches(candidate: QueryRequest): Boolean =
            candidate.details.identifier == request.details.identifier


}
