/*
 * Serializable holder for a sign-in type number, a cellphone string and a code string; Jackson
 * skips unknown properties.
 */
package com.solratix.uplusally.entities.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginReqEntity implements Serializable {
    public int SignInType;
    public String Cellphone;
    public String Code;
}
