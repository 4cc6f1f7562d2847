/*
 * Acts as a predicate over AuthRequests: a candidate matches when its details identifier equals
 * the stored request's identifier.
 */
package ch.sbb.swisspass

class RequestMatcher(private val request: AuthRequest) : (AuthRequest) -> Boolean {


    override fun invoke(candidate: AuthRequest): Boolean = matches(candidate)

    internal fun matches(candidate: AuthRequest): Boolean =
            candidate.details.identifier == request.details.identifier


}
