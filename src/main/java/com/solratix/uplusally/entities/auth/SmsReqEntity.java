/*
 * Holds a sign type number and a cellphone string, and Jackson ignores any extra properties when
 * reading it.
 */
package com.solratix.uplusally.entities.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SmsReqEntity implements Serializable {
    public int SignType;
    public String Cellphone;
}
