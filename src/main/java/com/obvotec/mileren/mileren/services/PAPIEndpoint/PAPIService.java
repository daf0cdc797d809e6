package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import approvalrequests.ApprovalActionRequest;
import approvalrequests.ApprovalsRequest;
import approvalrequests.ReadCommentsRequest;
import approvalrequests.UserCommentRequest;

import approvals.Approval;
import approvals.Comment;

import com.obvotec.mileren.mileren.Data.Attachment;
import com.obvotec.mileren.mileren.Data.Catalogue.TaskItem;
import com.obvotec.mileren.mileren.Data.Catalogue.UserCatalogue;
import com.obvotec.mileren.mileren.Data.Certification.CertificationResult;
import com.obvotec.mileren.mileren.Data.User.UserProfile;
import com.obvotec.mileren.mileren.LoginFlow.Register.Field;
import com.obvotec.mileren.mileren.services.PAPIEndpoint.APIBody.Task.GetTaskBody;

import java.util.ArrayList;
import java.util.List;

import ke.d0_2;
import ke.f0_2;

import pg.f_2;
import pg.i_2;
import pg.o_2;
import pg.s_2;
import pg.t_2;

import requests.CancelRequest;
import requests.EnrolmentBody;
import requests.SetOwnerBody;
import requests.SubmissionRequest;
import requests.TaskNotesRequest;

/**
 * API endpoints; each call sends the Authorization header.
 */

public interface PAPIService {
    /**
     * The same GetCatalogueBody is reused for LearnerCertificates, so an empty uid becomes
     * "AppUser" for both calls.
     */
    @o_2("GetCatalogue")
    lg.b_2<UserCatalogue> getCatalogue(@i_2("Authorization") String token,
                                       @pg.a_2 GetCatalogueBody body);

    @o_2("LearnerCertificates")
    lg.b_2<CertificationResult> getLearnerCertificates(@i_2("Authorization") String token,
                                                       @pg.a_2 GetCatalogueBody body);

    /**
     * The certificate comes back as a raw f0_2 body rather than a parsed object. The caller has to
     * read that body itself.
     */
    @o_2("LearnerCertificate")
    lg.b_2<f0_2> getLearnerCertificate(@i_2("Authorization") String token,
                                       @pg.a_2 GetCertBody body);

    @o_2("GetAttachments")
    lg.b_2<List<Attachment>> getAttachments(@i_2("Authorization") String token,
                                            @pg.a_2 GetAttachmentsBody body);

    /**
     * The platform value goes in a query parameter, and the enrolment details go in the body.
     */
    @o_2("EnrolLearner")
    lg.b_2<Void> enrolLearner(@i_2("Authorization") String token, @t_2("platform") String platform,
                              @pg.a_2 EnrolmentBody registerEnrolmentBody);

    @o_2("UnenrolLearner")
    lg.b_2<Void> unenrollLearner(@i_2("Authorization") String token, @pg.a_2 EnrolmentBody unenrolmentBody);

    /**
     * These calls take a d0_2 body that the caller must already have built. None of the body
     * classes declared above are bound to them directly.
     */
    @o_2("ResetPassword")
    lg.b_2<Void> resetPassword(@i_2("Authorization") String token, @pg.a_2 d0_2 resetBody);

    @o_2("SetUser")
    lg.b_2<Void> setUser(@i_2("Authorization") String token, @pg.a_2 d0_2 user);

    @o_2("SetUserSessionEnrollment")
    lg.b_2<Void> setUserSessionEnrollment(@i_2("Authorization") String token, @pg.a_2 d0_2 sessionEnrollmentBody);

    @o_2("SetUserEventInterest")
    lg.b_2<Void> setUserEventInterest(@i_2("Authorization") String token, @pg.a_2 d0_2 registerEventInterestBody);

    @o_2("RegisterDevice")
    lg.b_2<Void> registerDevice(@i_2("Authorization") String token, @pg.a_2 d0_2 registerDeviceBody);

    @o_2("GetUser")
    lg.b_2<UserProfile> getUser(@i_2("Authorization") String token, @pg.a_2 GetUserInfoBody params);

    @o_2("tasks/GetTask")
    lg.b_2<TaskItem> getTask(@i_2("Authorization") String token, @pg.a_2 GetTaskBody params);

    /**
     * Four methods all post to tasks/SetTask, each with a different body type. The kind of update
     * is decided by the body alone, not by the path.
     */
    @o_2("tasks/SetTask")
    lg.b_2<Void> setTaskData(@i_2("Authorization") String s, @pg.a_2 CancelRequest submissionRequest);

    @o_2("approvals/ReadApprovals")
    lg.b_2<ArrayList<Approval>> readApprovals(@i_2("Authorization") String token,
                                              @pg.a_2 ApprovalsRequest approvalRequest);

    @o_2("approvals/ReadComments")
    lg.b_2<ArrayList<Comment>> readComments(@i_2("Authorization") String token,
                                            @pg.a_2 ReadCommentsRequest readCommentsBody);

    @o_2("approvals/AcceptApproval")
    lg.b_2<Void> acceptApproval(@i_2("Authorization") String token,
                                @pg.a_2 ApprovalActionRequest body);

    @o_2("approvals/RejectApproval")
    lg.b_2<Void> rejectApproval(@i_2("Authorization") String token,
                                @pg.a_2 ApprovalActionRequest body);

    @o_2("approvals/AddComment")
    lg.b_2<Void> addComment(@i_2("Authorization") String token,
                            @pg.a_2 UserCommentRequest userCommentRequest);

    @o_2("tasks/SetTask")
    lg.b_2<Void> setTaskOwner(@i_2("Authorization") String token,
                              @pg.a_2 SetOwnerBody setOwnerBody);

    @o_2("tasks/SetTask")
    lg.b_2<Void> setTaskProgress(@i_2("Authorization") String s, @pg.a_2 SubmissionRequest submissionRequest);

    @o_2("tasks/SetTask")
    lg.b_2<Void> setTaskNotes(@i_2("Authorization") String s, @pg.a_2 TaskNotesRequest submissionRequest);

    /**
     * This call and the next one use GET. The status argument fills the {status} placeholder in
     * the path.
     */
    @f_2("status/{status}")
    lg.b_2<GetStatusResponse> getStatus(@i_2("Authorization") String s, @s_2("status") String status);

    @f_2("ProfileFields")
    lg.b_2<Field> getProfileFields(@i_2("Authorization") String s);
}
