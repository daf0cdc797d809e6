/*
 * Turns attachments and catalogue items into download-URL requests against the service registered
 * as "papi". Each public method reads the host from the loaded scope and builds a
 * CloudContentRequest with that host as scope and a fixed ip-address value. It then hands a
 * callback to a fresh client. The callback pairs the request's own context (item, attachment,
 * names, host) with the parsed response and passes both to one listener method. All three methods
 * throw NullPointerException before sending if the loaded scope, the papi service or the
 * application scope is missing.
 */
package com.obvotec.mileren.mileren.services.CloudContent;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.Data.Application.ApplicationScope;
import com.obvotec.mileren.mileren.Data.Application.ApplicationService;
import com.obvotec.mileren.mileren.Data.Attachment;
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.download.EventLogger;

/**
 * Each download call builds a new CloudContentClient, which replaces the shared Retrofit, and then
 * posts a DownloadRequest. Results reach the listener only on a 2xx response. Failures are
 * logged; a catalogue item's failure is also told to the listener.
 */
public final class ContentDownloadHelper {

    /**
     * Name and host are wrapped in Ref.ObjectRef holders that the callback keeps, so it reports
     * the filename and host read here, not values read when the response arrives. The host comes
     * from loadScope(), while the credentials come from getScope().
     */
    public void downloadAttachment(final Attachment attachment, final String id, final CloudContentListener listener) {

        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(id, "id");

        final Ref.ObjectRef name = new Ref.ObjectRef();
        name.element = attachment.getFilename();
        final Ref.ObjectRef host = new Ref.ObjectRef();
        ApplicationScope scope = this.application.loadScope();
        Intrinsics.checkNotNull(scope);
        host.element = scope.getHost();
        // The filename doubles as the launch path sent to the server, and id becomes ref.
        CloudContentRequest cloudContent = new CloudContentRequest("::1", attachment.getFilename(), (String)host.element, id);

        ApplicationService papiService = this.application.findService("papi");
        Intrinsics.checkNotNull(papiService);
        ApplicationScope applicationScope = this.application.getScope();
        Intrinsics.checkNotNull(applicationScope);
        // The service address becomes the host of the https base URL; constructing the client also
        // replaces the shared Retrofit used by the request below.
        CloudContentClient client = new CloudContentClient( papiService.getServiceAddress(),papiService.getServicePort(), applicationScope);
        client.requestDownloadUrl(cloudContent, new ContentDownloadHelper.NamedAttachmentUrlCallback(listener, attachment, name, host));


    }

    /**
     * name only travels to the listener as the attachment name; attachment is what the server
     * receives as the launch path.
     */
    public void downloadNamedAttachment(final String name, final String attachment, final String id, final CloudContentListener listener) {

        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(id, "id");

        final Ref.ObjectRef attachmentName = new Ref.ObjectRef();
        attachmentName.element = name;
        ApplicationScope scope = this.application.loadScope();
        Intrinsics.checkNotNull(scope);
        String host = scope.getHost();
        // toString on a String returns the same value, so reference equals id.
        String reference = id.toString();
        CloudContentRequest cloudContent = new CloudContentRequest("::1", attachment, host, reference);
        ApplicationService papiService = this.application.findService("papi");
        Intrinsics.checkNotNull(papiService);
        ApplicationScope applicationScope = this.application.getScope();
        Intrinsics.checkNotNull(applicationScope);

        CloudContentClient client = new CloudContentClient(papiService.getServiceAddress(),papiService.getServicePort(), applicationScope);
        client.requestDownloadUrl(cloudContent, new AttachmentUrlCallback(listener, attachmentName));
    }

    public void downloadCatalogueItem(CatalogueItem item, CloudContentListener listener, boolean isPlay) {

        Intrinsics.checkNotNullParameter(item, "item");

        // Launch path choice, traced. A tincan, scorm or file item whose name ends in ".zip"
        // (case-sensitive) asks for "package.zip". Otherwise a scorm item with launch path
        // "index.html" asks for ".orbit/bridge/index.html?launch_path=index.html". A tincan or
        // file item uses its launch path if non-empty, else its package file name. Any other type
        // uses the package file name.
        String launchPath;
        if (Intrinsics.areEqual(item.getType(), CatalogueItem.Companion.tinCanType()) || Intrinsics.areEqual(item.getType(), CatalogueItem.Companion.scormType()) || Intrinsics.areEqual(item.getType(), CatalogueItem.Companion.fileType())) {
            if (StringsKt.endsWith(item.getName(), ".zip", false)) {
                launchPath = "package.zip";
            } else if (Intrinsics.areEqual(item.getType(), CatalogueItem.Companion.scormType())) {
                launchPath = ".orbit/bridge/index.html?launch_path=" + item.getLaunchPath();
            } else if (item.getLaunchPath().length() > 0) {
                launchPath = item.getLaunchPath();
            } else {
                launchPath = item.getPackageFileName();
            }
        } else {
            launchPath = item.getPackageFileName();
        }

        ApplicationScope scope =this.application.loadScope();
        Intrinsics.checkNotNull(scope);
        String host = scope.getHost();
        String reference = item.getId().toString();

        CloudContentRequest cloudContent = new CloudContentRequest( "::1",launchPath, host, reference);
        ApplicationService papiService = this.application.findService("papi");
        Intrinsics.checkNotNull(papiService);
        ApplicationScope applicationScope = this.application.getScope();
        Intrinsics.checkNotNull(applicationScope);

        CloudContentClient client = new CloudContentClient(papiService.getServiceAddress(),papiService.getServicePort(), applicationScope);
        // The listener is not null-checked here; with a null listener the request is still sent
        // and the callback drops the result.
        client.requestDownloadUrl(cloudContent,new CatalogueItemUrlCallback(listener, item));
    }


    public ContentDownloadHelper(MilerenApplication application) {
        super();
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
    }

    /**
     * Source of the scope, the papi service and the credentials for every request.
     */
    private MilerenApplication application;

    /**
     * Static, so it holds only the listener and item given to it; both the transport-failure and
     * the non-2xx paths call onCatalogueItemError with that item.
     */
    private static final class CatalogueItemUrlCallback implements Callback<ContentRequestResponse> {

        final CloudContentListener listener;
        final CatalogueItem item;

        @Override
        public void onFailure(Call<ContentRequestResponse> call, Throwable t) {

            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(t, "t");
            // String.valueOf turns a null message into the text "null" rather than failing.
            EventLogger.COMPANION.getInstance().logEvent("CloudContentService", "GetDownloadUrl unSuccessful", String.valueOf(t.getMessage()));
            if (listener != null) listener.onCatalogueItemError(item);
        }

        @Override
        public void onResponse(Call<ContentRequestResponse> call, Response<ContentRequestResponse> response) {

            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            String responseBody;
            if (response.isSuccessful()) {
                if (listener != null) {
                    ContentRequestResponse body = response.body();
                    // A 2xx response with no body throws here instead of reaching the listener.
                    Intrinsics.checkNotNull(body);
                    listener.onCatalogueItemUrl(item, body);
                }
            } else {
                // message() is the HTTP reason phrase, not the response body.
                responseBody = response.message();
                Intrinsics.checkNotNullExpressionValue(responseBody, "message(...)");
                EventLogger.COMPANION.getInstance().logEvent("CloudContentService", "GetDownloadUrl unSuccessful", responseBody);
                if (listener != null) listener.onCatalogueItemError(item);
            }
        }

        CatalogueItemUrlCallback(CloudContentListener listener, CatalogueItem item) {
            this.listener = listener;
            this.item = item;
        }
    }

    /**
     * Unlike the catalogue callback, both failure paths only log; no listener method is called.
     */
    final class NamedAttachmentUrlCallback implements Callback<ContentRequestResponse> {

        final CloudContentListener listener;
        final Attachment attachment;
        final Ref.ObjectRef name;
        final Ref.ObjectRef host;

        @Override
        public void onFailure(retrofit2.Call<ContentRequestResponse> call, Throwable t) {

            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(t, "t");
            EventLogger.COMPANION.getInstance().logEvent("CloudContentService", "GetDownloadUrl unSuccessful", String.valueOf(t.getMessage()));
        }


        @Override
        public void onResponse(retrofit2.Call<ContentRequestResponse> call, Response<ContentRequestResponse> response) {

            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            String message;
            if (response.isSuccessful()) {
                if (listener != null) {
                    // body() is read twice but returns the same parsed object. getLaunchUrl picks
                    // a random host from it and throws if the reply had no hosts. The host passed
                    // along is the scope host captured at request time, not the one chosen for the
                    // URL.
                    listener.onNamedAttachmentUrl(attachment, (String)name.element, response.body().getLaunchUrl(), (String)host.element, response.body());
                }
            } else {
                message = response.message();
                Intrinsics.checkNotNullExpressionValue(message, "message(...)");
                EventLogger.COMPANION.getInstance().logEvent("CloudContentService", "GetDownloadUrl unSuccessful", message);
            }
        }

        public NamedAttachmentUrlCallback(CloudContentListener listener, Attachment attachment, Ref.ObjectRef name, Ref.ObjectRef host) {
            this.listener = listener;
            this.attachment = attachment;
            this.name = name;
            this.host = host;
        }
    }


    /**
     * Reports the captured display name with the launch URL; as in the named-attachment callback,
     * failures are logged only.
     */
    private static final class AttachmentUrlCallback implements Callback<ContentRequestResponse> {

        final CloudContentListener listener;
        final Ref.ObjectRef attachmentName;

        @Override
        public void onFailure(Call<ContentRequestResponse> call, Throwable t) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(t, "t");
            EventLogger.COMPANION.getInstance().logEvent("CloudContentService", "GetDownloadUrl unSuccessful", String.valueOf(t.getMessage()));

        }

        @Override
        public void onResponse(Call<ContentRequestResponse> call, Response<ContentRequestResponse> response) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            String message;
            if (response.isSuccessful()) {
                if (listener != null) {
                    // A 2xx response with no body throws NullPointerException here.
                    listener.onAttachmentUrl((String)attachmentName.element, response.body().getLaunchUrl(), response.body());
                }
            } else {
                message = response.message();
                Intrinsics.checkNotNullExpressionValue(message, "message(...)");
                EventLogger.COMPANION.getInstance().logEvent("CloudContentService", "GetDownloadUrl unSuccessful", message);
            }
        }

        AttachmentUrlCallback(CloudContentListener listener, Ref.ObjectRef attachmentName) {
            this.listener = listener;
            this.attachmentName = attachmentName;

        }
    }
}
