/*
 * Holds four strings read by Jackson: a session, an account name, a registration time kept as
 * text, and a number. Extra fields are ignored.
 */
package com.solratix.uplusally.entities.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResEntity implements Serializable {
    public String Session;
    public String AccountName;
    public String RegistrationTime;
    public String Number;
}
