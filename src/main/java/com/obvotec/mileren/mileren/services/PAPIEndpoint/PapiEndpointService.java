/*
 * Exposes the papi backend to the app as one method per operation, each handing resolveApi a
 * Function1 that receives the PAPIService API, passes the header from buildAuthHeader and issues
 * the Retrofit call. Most operations enqueue the call and report through a Callback the caller
 * supplies. registerDevice instead logs its own outcome, and getCertificate and getCertification
 * return an unstarted Call that their request object writes into a shared ObjectRef. Request logic
 * lives either in package-private request classes, which reach the header and application through
 * authHeaderOf and applicationOf, or in anonymous classes that use PapiEndpointService.this
 * directly.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import android.util.Base64;
import android.util.Log;

import app.approval.Approval;
import app.approval.Comment;

import review.ApprovalActionRequest;
import review.AddCommentRequest;
import review.ApprovalsRequest;
import review.ReadCommentsRequest;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.Data.Application.ApplicationScope;
import com.obvotec.mileren.mileren.Data.Attachment;
import com.obvotec.mileren.mileren.Data.Catalogue.TaskItem;
import com.obvotec.mileren.mileren.Data.Catalogue.UserCatalogue;
import com.obvotec.mileren.mileren.Data.Certification.CertificationResult;
import com.obvotec.mileren.mileren.Data.User.UserProfile;
import com.obvotec.mileren.mileren.LoginFlow.Register.Field;
import com.obvotec.mileren.mileren.LoginFlow.Register.RegisterUserBody;
import com.obvotec.mileren.mileren.LoginFlow.Register.UpdateUserBody;
import com.obvotec.mileren.mileren.services.DiscoverableServiceManager;
import com.obvotec.mileren.mileren.services.PAPIEndpoint.APIBody.Task.GetTaskBody;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.Charsets;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

import app.requests.DeleteEvidenceRequest;
import app.requests.TaskCommentRequest;

import requests.SubmissionRequest;

/**
 * getServiceName returns "papi", the name this manager reports to DiscoverableServiceManager, and
 * the type argument fixes the API interface to PAPIService.
 */
public final class PapiEndpointService extends DiscoverableServiceManager<PAPIService> {
    public PapiEndpointService(final MilerenApplication application) {
        super(application, PAPIService.class);
    }

    /**
     * Static bridge so that request classes holding this service can build the header when their
     * invoke runs, not when they are constructed.
     */
    public static final String authHeaderOf(PapiEndpointService service) {
        return service.buildAuthHeader();
    }

    /**
     * Static bridge to the owning application; EnrolLearnerRequest uses it to build its
     * app-specific enrolment path.
     */
    public static final MilerenApplication applicationOf(PapiEndpointService service) {
        return service.getApplication();
    }

    @Override
    protected String getServiceName() {
        return "papi";
    }

    /**
     * Logs a verbose "CATCALL" marker before queuing the catalogue request; the catalogue itself
     * arrives later through callback.
     */
    public final void getUserCatalogue(String user, Callback<UserCatalogue> callback) {
        Log.v("CATCALL", "STARTED");
        resolveApi(new CatalogueRequest(user, this, callback));
    }

    public final void enrollLearner(String user, String ref, Callback<Void> callback) {
        resolveApi(new EnrolLearnerRequest(user, ref, this, callback));
    }

    /**
     * Returns a Call that has not been executed; the caller decides whether to execute or enqueue
     * it.
     */
    public final Call<ResponseBody> getCertificate(String user, String ref) {
        final ObjectRef<Call<ResponseBody>> resultRef = new ObjectRef<Call<ResponseBody>>();

        // the request stores the created call in resultRef
        resolveApi(new CertificateRequest(user, ref, resultRef, this));

        // Holds whatever CertificateRequest.invoke stored, and is null unless that invoke ran
        // before resolveApi returned.
        return resultRef.element;
    }

    public final Call<CertificationResult> getCertification(String user) {
        final ObjectRef<Call<CertificationResult>> resultRef = new ObjectRef<Call<CertificationResult>>();

        resolveApi(new CertificationRequest(user, resultRef, this));

        // Same rule as getCertificate: the value is null unless CertificationRequest.invoke has
        // already run.
        return resultRef.element;
    }

    public final void unenrollLearner(String user, String ref, Callback<Void> callback) {
        resolveApi(new UnenrolLearnerRequest(user, ref, this, callback));
    }

    public final void getUserProfile(String username, Callback<UserProfile> callback) {
        resolveApi(new UserProfileRequest(username, this, callback));
    }

    public final void registerUser(RegisterUserBody registerUserBody, Callback<Void> callback) {
        resolveApi(new RegisterUserRequest(registerUserBody, this, callback));
    }

    public final void updateUser(UpdateUserBody editUserBody, Callback<Void> callback) {
        resolveApi(new UpdateUserRequest(editUserBody, this, callback));
    }

    public final void getTask(final GetTaskBody getTaskBody, final Callback<TaskItem> callback) {
        // the serialized form is not used
        new Gson().toJson(getTaskBody);
        // These anonymous Function1s capture their arguments as final locals and read the auth
        // header through PapiEndpointService.this, instead of going through a separate request
        // class.
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.getTask(authHeaderOf(PapiEndpointService.this), getTaskBody).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }


    /**
     * setTask sends its SubmissionRequest through setTaskProgress, while cancelTask below sends
     * the same body type through setTaskData.
     */
    public final void setTask(final SubmissionRequest setTaskBody, final Callback<Void> callback) {
        new Gson().toJson(setTaskBody);
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.setTaskProgress(authHeaderOf(PapiEndpointService.this), setTaskBody).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }

    public final void cancelTask(final SubmissionRequest cancelTaskBody, final Callback<Void> callback) {
        new Gson().toJson(cancelTaskBody);
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.setTaskData(authHeaderOf(PapiEndpointService.this), cancelTaskBody).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The status string is passed to getStatus unchanged, and the typed GetStatusResponse comes
     * back through callback.
     */
    public final void getStatus(final String status, final Callback<GetStatusResponse> callback) {
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.getStatus(authHeaderOf(PapiEndpointService.this), status).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }

    public final void getAttachments(String ref, Callback<List<Attachment>> callback) {
        resolveApi(new AttachmentsRequest(ref, this, callback));
    }

    /**
     * No input besides the auth header; the profile field definitions arrive as a Field through
     * callback.
     */
    public final void fetchProfileFields(final Callback<Field> callback) {
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.getProfileFields(authHeaderOf(PapiEndpointService.this)).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * No callback parameter; DeviceRegistrationRequest attaches its own logging callback, so
     * callers get no success or failure signal.
     */
    public final void registerDevice(String platform, String name, String uuid, String token) {
        resolveApi(new DeviceRegistrationRequest(platform, name, uuid, token, this));
    }

    /**
     * This method and the two that follow build text/plain JSON bodies inside their request
     * classes rather than passing typed bodies.
     */
    public final void resetUserPassword(String userId, Callback<Void> callback) {
        resolveApi(new PasswordResetRequest(userId, this, callback));
    }

    public final void registerEventInterest(String username, String eventId, Callback<Void> callback) {
        resolveApi(new EventInterestRequest(username, eventId, this, callback));
    }

    public final void updateSessionEnrolment(String username, String sessionId, String enrolmentStatus, Callback<Void> callback) {
        resolveApi(new EnrolmentUpdateRequest(username, sessionId, enrolmentStatus, this, callback));
    }

    /**
     * Comments come back as an ArrayList<Comment>, and ReadCommentsRequest is sent as a typed
     * body.
     */
    public final void readComments(final ReadCommentsRequest readCommentsBody, final Callback<ArrayList<Comment>> callback) {
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.readComments(authHeaderOf(PapiEndpointService.this), readCommentsBody).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The comment body is sent through the interface method addTaskComment; the API method name and
     * this method's name differ.
     */
    public final void addComment(final TaskCommentRequest addCommentBody, final Callback<Void> callback) {
        new Gson().toJson(addCommentBody);
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.addTaskComment(authHeaderOf(PapiEndpointService.this), addCommentBody).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * readApprovals serves this method, returning the list of approvals through callback.
     */
    public final void getApprovals(final ApprovalsRequest getApprovalsBody, final Callback<ArrayList<Approval>> callback) {
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.readApprovals(authHeaderOf(PapiEndpointService.this), getApprovalsBody).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * rejectApproval calls rejectApproval on the API, while acceptApproval below calls
     * acceptApproval.
     */
    public final void rejectApproval(
            final ApprovalActionRequest rejectBody,
            final Callback<Void> callback
    ) {
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.rejectApproval(authHeaderOf(PapiEndpointService.this), rejectBody).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }

    public final void acceptApproval(final ApprovalActionRequest acceptBody, final Callback<Void> callback) {
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.acceptApproval(authHeaderOf(PapiEndpointService.this), acceptBody).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Approval comments go through the API's addComment with an AddCommentRequest body, separate
     * from the task comments sent by this class's addComment method.
     */
    public final void addApprovalComment(final AddCommentRequest addApprovalCommentBody, final Callback<Void> callback) {
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.addComment(authHeaderOf(PapiEndpointService.this), addApprovalCommentBody).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The deletion body is sent through deleteTaskEvidence.
     */
    public final void deleteEvidence(final DeleteEvidenceRequest deleteEvidence, final Callback<Void> callback) {
        new Gson().toJson(deleteEvidence);
        resolveApi(new Function1<PAPIService, Unit>() {
            @Override
            public Unit invoke(PAPIService api) {
                api.deleteTaskEvidence(authHeaderOf(PapiEndpointService.this), deleteEvidence).enqueue(callback);
                return Unit.INSTANCE;
            }
        });
    }
}
