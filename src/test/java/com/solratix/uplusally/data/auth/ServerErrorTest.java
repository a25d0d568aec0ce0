/*
 * Checks how the auth repository reports server failures: each failure posts one ErrorEvent
 * carrying ErrorDetails on the default EventBus, where the Errors subscriber collects it. A
 * non-200 answer still comes back as an entity, while an unreachable server makes the call return
 * null.
 */
package com.solratix.uplusally.data.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solratix.uplusally.AppHost;
import com.solratix.uplusally.entities.BaseEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jeremy.tools.wrapper.ErrorDetails;
import jeremy.tools.wrapper.ErrorEvent;

@RunWith(RobolectricTestRunner.class)
public class ServerErrorTest {

    public static class Errors {
        final List<ErrorEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(ErrorEvent event) {
            events.add(event);
        }
    }

    private final Errors errors = new Errors();
    private AuthRepository repository;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        EventBus.getDefault().register(errors);
        repository = AuthRepositoryFactory.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The default bus outlives each test, so the subscriber is removed to keep it from
        // collecting the next test's events.
        EventBus.getDefault().unregister(errors);
    }

    @Test
    public void aNon200AnswerPostsAnErrorEventAndStillReturnsTheAnswer() {
        // A null phone number is expected to draw a non-200 answer rather than only a refusal in
        // the body.
        BaseEntity answer = repository.sendSmsCode(null);
        AppHost.stopServer();
        assertFalse(answer.Success);
        assertEquals(1, errors.events.size());
        assertTrue(errors.events.get(0).getMarker() instanceof ErrorDetails);
    }

    @Test
    public void anUnreachableServerPostsAnErrorEventAndTheCallReturnsNull() {
        AppHost.stopServer();
        assertNull(repository.getBottomBar(4));
        assertNull(repository.login("13800138000", "123456"));
        // The server is stopped before both calls, so each call fails to connect and posts its own
        // event: two calls, two events.
        assertEquals(2, errors.events.size());
        assertTrue(errors.events.get(0).getMarker() instanceof ErrorDetails);
    }
}
