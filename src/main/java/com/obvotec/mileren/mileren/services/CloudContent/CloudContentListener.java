package com.obvotec.mileren.mileren.services.CloudContent;

import com.obvotec.mileren.mileren.Data.Attachment;
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;

/**
 * Receives the launch URLs ContentDownloadHelper gets back from DownloadRequest, one method per
 * kind of request. Only 2xx responses reach these; a failed catalogue item request reaches
 * onCatalogueItemError.
 */
public interface CloudContentListener {
    /**
     * A catalogue item's package (downloadCatalogueItem).
     */
    void onCatalogueItemUrl(CatalogueItem item, ContentRequestResponse response);

    /** A catalogue item's DownloadRequest failed. */
    default void onCatalogueItemError(CatalogueItem item) {
    }

    /**
     * An attachment requested by its record (downloadAttachment); host is the scope host the
     * request was made for.
     */
    void onNamedAttachmentUrl(Attachment attachment, String name, String url, String host, ContentRequestResponse response);

    /**
     * An attachment requested by name and launch path (downloadNamedAttachment).
     */
    void onAttachmentUrl(String name, String url, ContentRequestResponse response);
}
