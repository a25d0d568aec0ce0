/*
 * Lists account roles, each holding a text name and an integer code. getAuthType maps a code back
 * to its role, and toString shows both.
 */
package com.solratix.uplusally.entities.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum AuthType implements Serializable {

    Guest("访问", 0),
    Watitor("服务人员", 1),
    Manager("客服经理", 4),
    Customer("客户", 8);

    private String name;
    private int value;

    AuthType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Linear scan of values(). A code that matches no role, such as 2, returns null, so callers
     * must check.
     */
    public static AuthType getAuthType(int value) {
        for (AuthType type : AuthType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Manager, for example, prints as [4] followed by its name.
        return String.format(Locale.getDefault(), "[%d]%s", value, name);
    }
}
