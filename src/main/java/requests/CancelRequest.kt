package requests

/**
 * Cancelling a submission sends the same SetTask body, with action "CancelSubmission".
 */
typealias CancelRequest = SubmissionRequest
