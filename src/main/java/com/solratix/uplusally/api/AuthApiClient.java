/*
 * Calls the authentication endpoints over HTTP with a Spring RestTemplate whose base URL comes
 * from the api_root_url string resource. The constructor sets up the template once: JSON is the
 * only message converter, one interceptor adds headers from the context, and a context-bound error
 * handler handles responses. Each call appends its path to the base URL and returns the response
 * body. A NestedRuntimeException is rethrown when no RestErrorHandler is set; once
 * setRestErrorHandler has supplied one, it receives the exception and the call returns null
 * instead.
 */
package com.solratix.uplusally.api;

import android.content.Context;

import com.solratix.uplusally.R;
import com.solratix.uplusally.entities.BaseEntity;
import com.solratix.uplusally.entities.auth.BottomBarEntity;
import com.solratix.uplusally.entities.auth.LoginReqEntity;
import com.solratix.uplusally.entities.auth.LoginResEntity;
import com.solratix.uplusally.entities.auth.SmsReqEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeremy.tools.utils.http.ContextAlwaysErrorHandler;
import jeremy.tools.utils.http.ContextJsonHeaderInterceptor;
import jeremy.tools.utils.http.JsonMessageConverter;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

public final class AuthApiClient implements AuthApi {

    private RestTemplate restTemplate;
    private HashMap<String, String> headers;
    private HashMap<String, String> params;
    private String baseUrl;
    private RestErrorHandler errorListener;

    public AuthApiClient(Context context) {
        restTemplate = new RestTemplate();
        headers = new HashMap<String, String>();
        params = new HashMap<String, String>();

        baseUrl = context.getString(R.string.api_root_url);

        // Clearing before adding leaves JsonMessageConverter as the only converter, so every
        // request and response body goes through it.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new JsonMessageConverter());

        // The interceptor list is replaced with a new one before the header interceptor is added,
        // so that interceptor is the only one.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(ContextJsonHeaderInterceptor.create(context));

        restTemplate.setErrorHandler(ContextAlwaysErrorHandler.create(context));
    }

    @Override
    public  BaseEntity<LoginResEntity> login(LoginReqEntity account) {

        try {
            HttpEntity requestEntity = new HttpEntity(
                    account);

            // The anonymous ParameterizedTypeReference carries the full generic type
            // BaseEntity<LoginResEntity>, which a class literal cannot express, so the converter
            // can build the nested payload.
            ResponseEntity<BaseEntity<LoginResEntity>> response = restTemplate
                    .exchange(this.baseUrl.concat("/auth/login"), HttpMethod.POST, requestEntity,
                            new ParameterizedTypeReference<BaseEntity<LoginResEntity>>() {
                            });

            return response.getBody();
        } catch (NestedRuntimeException nestedRuntimeException) {
            // With a listener set, callers get null rather than an exception and must check for
            // it.
            if (errorListener == null)
                throw nestedRuntimeException;
            errorListener.onRestClientExceptionThrown(nestedRuntimeException);
            return null;
        }
    }

    @Override
    public  BaseEntity sendSmsCode(SmsReqEntity smsReq) {

        try {
            HttpEntity requestEntity = new HttpEntity(smsReq);

            // A raw BaseEntity.class is passed, so the body comes back without a typed payload.
            ResponseEntity<BaseEntity> response = restTemplate.exchange(this.baseUrl.concat("/auth/sendsignincode"),
                    HttpMethod.POST, requestEntity, BaseEntity.class);

            return response.getBody();
        } catch (NestedRuntimeException nestedRuntimeException) {
            if (errorListener == null)
                throw nestedRuntimeException;
            errorListener.onRestClientExceptionThrown(nestedRuntimeException);
            return null;
        }
    }

    @Override
    public  BaseEntity<List<BottomBarEntity>> getBottomList(String session, int role) {

        try {
            // These entries fill the {role} and {session} placeholders by name while channel stays
            // fixed; for example role 2 and session abc expand the query to
            // channel=3&role=2&s=abc.
            HashMap<String, Object> urlParams = new HashMap<String, Object>();
            urlParams.put("role", role);
            urlParams.put("session", session);

            // GET with a null request entity sends no body.
            ResponseEntity<BaseEntity<List<BottomBarEntity>>> response = restTemplate
                    .exchange(this.baseUrl.concat("/getbottomList?channel=3&role={role}&s={session}"),
                            HttpMethod.GET, null,
                            new ParameterizedTypeReference<BaseEntity<List<BottomBarEntity>>>() {
                            }, urlParams);

            return response.getBody();
        } catch (NestedRuntimeException nestedRuntimeException) {
            if (errorListener == null)
                throw nestedRuntimeException;
            errorListener.onRestClientExceptionThrown(nestedRuntimeException);
            return null;
        }
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler errorListener) {
        // Takes effect for all three calls from the next call on; passing null restores
        // rethrowing.
        this.errorListener = errorListener;
    }
}
