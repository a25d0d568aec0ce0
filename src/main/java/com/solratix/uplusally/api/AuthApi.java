/*
 * Declares the authentication calls (login, SMS code sending and the bottom-bar list for a session
 * and role), each answering with a BaseEntity; RestClientErrorHandling adds the error-handler
 * setter.
 */
package com.solratix.uplusally.api;

import com.solratix.uplusally.entities.BaseEntity;
import com.solratix.uplusally.entities.auth.BottomBarEntity;
import com.solratix.uplusally.entities.auth.LoginReqEntity;
import com.solratix.uplusally.entities.auth.LoginResEntity;
import com.solratix.uplusally.entities.auth.SmsReqEntity;

import java.util.List;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

public interface AuthApi extends RestClientErrorHandling {
    public BaseEntity<LoginResEntity> login(LoginReqEntity account);

    public BaseEntity sendSmsCode(SmsReqEntity smsReq);
    public BaseEntity<List<BottomBarEntity>> getBottomList(String session, int role);
}
