/*
 * Declares the Retrofit endpoints of the service. Each method maps to a relative path, takes the
 * Authorization value as a header and, for POST calls, a body to serialize, and returns a Call
 * that the caller executes or enqueues. Paths resolve against the base URL of the Retrofit
 * instance that creates this interface. Typed bodies such as GetCatalogueBody go through that
 * instance's converter, while RequestBody parameters are sent exactly as the caller built them.
 * Four methods share the tasks/SetTask path and differ only in the body they send.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import review.ApprovalActionRequest;
import review.ApprovalsRequest;
import review.ReadCommentsRequest;
import review.AddCommentRequest;

import app.approval.Approval;
import app.approval.Comment;

import com.obvotec.mileren.mileren.Data.Attachment;
import com.obvotec.mileren.mileren.Data.Catalogue.TaskItem;
import com.obvotec.mileren.mileren.Data.Catalogue.UserCatalogue;
import com.obvotec.mileren.mileren.Data.Certification.CertificationResult;
import com.obvotec.mileren.mileren.Data.User.UserProfile;
import com.obvotec.mileren.mileren.LoginFlow.Register.Field;
import com.obvotec.mileren.mileren.services.PAPIEndpoint.APIBody.Task.GetTaskBody;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.requests.DeleteEvidenceRequest;
import app.requests.TaskCommentRequest;

import requests.SubmissionRequest;

/**
 * API endpoints; each call sends the Authorization header.
 */

public interface PAPIService {
    @POST("GetCatalogue")
    Call<UserCatalogue> getCatalogue(@Header("Authorization") String token,
                                       @Body GetCatalogueBody body);

    @POST("LearnerCertificates")
    Call<CertificationResult> getLearnerCertificates(@Header("Authorization") String token,
                                                       @Body GetCatalogueBody body);

    /**
     * The certificate comes back as a raw ResponseBody rather than a parsed object. The caller has to
     * read that body itself.
     */
    @POST("LearnerCertificate")
    Call<ResponseBody> getLearnerCertificate(@Header("Authorization") String token,
                                       @Body GetCertBody body);

    @POST("GetAttachments")
    Call<List<Attachment>> getAttachments(@Header("Authorization") String token,
                                            @Body GetAttachmentsBody body);

    /**
     * The platform value goes into the query string, as in EnrolLearner?platform=android, not into
     * the body. A Void result means any reply body is dropped, so success has to be read from the
     * response code.
     */
    @POST("EnrolLearner")
    Call<Void> enrolLearner(@Header("Authorization") String token, @Query("platform") String platform,
                              @Body EnrolLearnerBody registerEnrolmentBody);

    /**
     * Posts the same EnrolLearnerBody type as enrolLearner but without the platform query
     * parameter.
     */
    @POST("UnenrolLearner")
    Call<Void> unenrollLearner(@Header("Authorization") String token, @Body EnrolLearnerBody unenrolmentBody);

    /**
     * These calls take a RequestBody that the caller must already have built. None of the body
     * classes declared above are bound to them directly.
     */
    @POST("ResetPassword")
    Call<Void> resetPassword(@Header("Authorization") String token, @Body RequestBody resetBody);

    @POST("SetUser")
    Call<Void> setUser(@Header("Authorization") String token, @Body RequestBody user);

    @POST("SetUserSessionEnrollment")
    Call<Void> setUserSessionEnrollment(@Header("Authorization") String token, @Body RequestBody sessionEnrollmentBody);

    @POST("SetUserEventInterest")
    Call<Void> setUserEventInterest(@Header("Authorization") String token, @Body RequestBody registerEventInterestBody);

    @POST("RegisterDevice")
    Call<Void> registerDevice(@Header("Authorization") String token, @Body RequestBody registerDeviceBody);

    /**
     * Unlike SetUser and ResetPassword, this call takes a typed body, so GetUserInfoBody is
     * serialized by the converter.
     */
    @POST("GetUser")
    Call<UserProfile> getUser(@Header("Authorization") String token, @Body GetUserInfoBody params);

    @POST("tasks/GetTask")
    Call<TaskItem> getTask(@Header("Authorization") String token, @Body GetTaskBody params);

    /**
     * tasks/SetTask is also the path of addTaskComment, setTaskProgress and deleteTaskEvidence.
     * setTaskData and setTaskProgress even take the same SubmissionRequest type, so the two send
     * identical requests for the same argument.
     */
    @POST("tasks/SetTask")
    Call<Void> setTaskData(@Header("Authorization") String s, @Body SubmissionRequest submissionRequest);

    /**
     * Returns the list of Approval records selected by the ApprovalsRequest.
     */
    @POST("approvals/ReadApprovals")
    Call<ArrayList<Approval>> readApprovals(@Header("Authorization") String token,
                                              @Body ApprovalsRequest approvalRequest);

    @POST("approvals/ReadComments")
    Call<ArrayList<Comment>> readComments(@Header("Authorization") String token,
                                            @Body ReadCommentsRequest readCommentsBody);

    /**
     * Accept and reject share the ApprovalActionRequest body type and differ only in the path they
     * post to.
     */
    @POST("approvals/AcceptApproval")
    Call<Void> acceptApproval(@Header("Authorization") String token,
                                @Body ApprovalActionRequest body);

    @POST("approvals/RejectApproval")
    Call<Void> rejectApproval(@Header("Authorization") String token,
                                @Body ApprovalActionRequest body);

    @POST("approvals/AddComment")
    Call<Void> addComment(@Header("Authorization") String token,
                            @Body AddCommentRequest userCommentRequest);

    @POST("tasks/SetTask")
    Call<Void> addTaskComment(@Header("Authorization") String token,
                              @Body TaskCommentRequest addCommentBody);

    @POST("tasks/SetTask")
    Call<Void> setTaskProgress(@Header("Authorization") String s, @Body SubmissionRequest submissionRequest);

    @POST("tasks/SetTask")
    Call<Void> deleteTaskEvidence(@Header("Authorization") String s, @Body DeleteEvidenceRequest deleteEvidenceRequest);

    /**
     * The status argument is substituted into the path and URL-encoded by Retrofit's default, so
     * "a b" requests status/a%20b.
     */
    @GET("status/{status}")
    Call<GetStatusResponse> getStatus(@Header("Authorization") String s, @Path("status") String status);

    /**
     * A GET with no body; the reply is parsed into a single Field.
     */
    @GET("ProfileFields")
    Call<Field> getProfileFields(@Header("Authorization") String s);
}
