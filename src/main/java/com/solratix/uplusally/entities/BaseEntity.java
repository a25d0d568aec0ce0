/*
 * Generic response envelope with a success flag, a message and a typed Result, which Jackson fills
 * while skipping unknown JSON fields.
 */
package com.solratix.uplusally.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEntity<T>  implements Serializable {

    public boolean Success;
    public String Message;
    public T Result;
}
