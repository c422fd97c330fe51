package com.zenrotor.example;

import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.test.SdkTestBase;

import org.junit.Test;

/**
 * The start: runs the example game against the server stand-in under Robolectric and prints what
 * the game's listeners receive (`mvn -B test -Dtest=ExampleGameRun`).
 */
public class ExampleGameRun extends SdkTestBase {

    @Test
    public void play() throws Exception {
        startGame();
        registerThroughLoginScreen("player01", "secret01");

        RoleInfo role = role(2, 1);
        game.submitRole(role);
        waitForGameEvent("submit");

        game.pay("cp-order-1", 6.0f, "60 gems", role);
        waitUntil("pay order", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.getOrders().isEmpty();
            }
        });
        System.out.println("pay screen asked for order " + server.getOrders().get(0).orderId);

        game.logout();
        waitForGameEvent("logout");
    }
}
