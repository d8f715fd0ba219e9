/*
 * Fluent builder that collects six strings and joins them into one https URL: each setter stores
 * its value and returns the same builder so calls chain, and build reads all six at the moment it
 * is called.
 */
package com.telrilor.telrilor.util;

import android.net.Uri;

/**
 * Builds the long form of a dynamic link: https://domain/?link=…&apn=…&st=…&sd=…&si=…
 */
public class LinkBuilder {
    private String domain, link, apn, st, sd, si;

    public LinkBuilder setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public LinkBuilder setLink(String link) {
        this.link = link;
        return this;
    }

    public LinkBuilder setApn(String apn) {
        this.apn = apn;
        return this;
    }

    public LinkBuilder setSt(String st) {
        this.st = st;
        return this;
    }

    public LinkBuilder setSd(String sd) {
        this.sd = sd;
        return this;
    }

    public LinkBuilder setSi(String si) {
        this.si = si;
        return this;
    }

    public String build() {
        // Uri.Builder percent-encodes each query value, so link may itself be a full URL
        // containing ? and &; the parameters always come out in this fixed order.
        return new Uri.Builder().scheme("https").authority(domain).path("/")
                .appendQueryParameter("link", link).appendQueryParameter("apn", apn)
                .appendQueryParameter("st", st).appendQueryParameter("sd", sd)
                .appendQueryParameter("si", si).build().toString();
    }
}
