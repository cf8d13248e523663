/*
 * Review states of a message; MessageReviewInfo matches the incoming status string against value,
 * ignoring case.
 */
package app.message2

enum class ReviewStatus(val value: String) {
    IN_REVIEW("InReview"),
    APPROVED("Approved");
    companion object {
    }
}
