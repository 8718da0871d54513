package com.velrotor.reader.base.model;

import java.io.Serializable;

/**
 * One issue of a customer's publication, filed in a folder.
 */
public class Catalog implements Serializable {

    private final String customer;
    private final String folderId;
    private final String publicationDate;

    public Catalog(String customer, String folderId, String publicationDate) {
        this.customer = customer;
        this.folderId = folderId;
        this.publicationDate = publicationDate;
    }

    public String getCustomer() {
        return customer;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getPublicationDate() {
        return publicationDate;
    }
}
