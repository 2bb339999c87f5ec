/*
 * Describes a web resource by URL, encoding, MIME type and file name. Its identity is the URL
 * alone, through matching equals and hashCode, and only the file name can change after
 * construction.
 */
package com.selrezo.app.models;

public class NbWebResource {

    private String url;
    private String encoding;
    private String mimeType;
    private String fileName;

    public NbWebResource(String url, String encoding, String mimeType, String fileName) {
        super();
        this.url = url;
        this.encoding = encoding;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores encoding, MIME type and file name, so two resources with the same URL
        // match even when their other fields differ.
        if(!(o instanceof NbWebResource)) {
            return false;
        }
        return ((NbWebResource)o).url.equals(this.url);
    }

    @Override
    public int hashCode() {
        // Hashes the URL to agree with equals, so a hash set keeps one entry per URL; a null URL
        // hashes to 0.
        return url == null ? 0 : url.hashCode();
    }

    /**
     * @return the encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return the mimeType
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
