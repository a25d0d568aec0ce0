/*
 * Jackson-mapped item holding an id, a name, an image URL and a target URL, with unknown JSON
 * fields ignored.
 */
package com.solratix.uplusally.entities.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BottomBarEntity implements Serializable {
    public int Id;
    public String Name;
    public String ImgUrl;
    public String Url;
}
