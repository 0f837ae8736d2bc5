/*
 * Serializable record of a file to translate: name, paths, URI, type, language pair and word count
 * as strings, plus optional raw bytes and a File. Equality and hashing use only file_name, so
 * collections treat two records with the same name as one file even when their paths differ.
 */
package com.garrefen.translate.Pojo;

import java.io.File;
import java.io.Serializable;

public class FileInfoPojo implements Serializable {

    private String source_lang;
    private String target_lang;
    private String file_name;
    private String file_path;
    private String words_count;
    private String file_type;
    private String text_file_path;
    private String file_uri;
    /**
     * Raw file contents kept alongside the path; since the field is not transient, serializing the
     * object writes these bytes too.
     */
    private byte[] file_byte_array;
    private File file;

    public byte[] getFile_byte_array() {
        return file_byte_array;
    }

    public void setFile_byte_array(byte[] file_byte_array) {
        this.file_byte_array = file_byte_array;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getText_file_path() {
        return text_file_path;
    }

    public void setText_file_path(String text_file_path) {
        this.text_file_path = text_file_path;
    }

    public String getFile_uri() {
        return file_uri;
    }

    public void setFile_uri(String file_uri) {
        this.file_uri = file_uri;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getWords_count() {
        return words_count;
    }

    public void setWords_count(String words_count) {
        this.words_count = words_count;
    }

    public String getSource_lang() {
        return source_lang;
    }

    public void setSource_lang(String source_lang) {
        this.source_lang = source_lang;
    }

    public String getTarget_lang() {
        return target_lang;
    }

    public void setTarget_lang(String target_lang) {
        this.target_lang = target_lang;
    }

    /**
     * Adds the name's hash to 21, so a name "a" (hash 97) gives 118; file_name must be non-null
     * before the object is hashed.
     */
    @Override
    public int hashCode() {
        int hash = 21;
        hash += file_name.hashCode();
        return hash;
    }

    /**
     * Casts obj directly, so the argument must be a FileInfoPojo. It matches when that object's
     * file_name equals this one, which keeps equals consistent with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        String path = ((FileInfoPojo) obj).getFile_name();
        if (path.equals(this.file_name)) {
            return true;
        } else {
            return false;
        }
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }
}
