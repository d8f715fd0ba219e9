/*
 * These tests check Util's plan rules against the saved plan, purchased products and goal
 * statuses, then check trial-day counting and the FCM topic names.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telrilor.telrilor.util.Util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilRulesTest extends AppTest {

    private String rules(String plan) {
        prefs().saveSubType(plan);
        // The result reads as "paid premium owns-course-1002", for example "true false false" for
        // Gold.
        return Util.isPaidUser(app) + " " + Util.isPremiumUser(app) + " " + Util.boughtVideo(app, "1002");
    }

    /** M-TIER: the plan checks behind paid jobs: paid, premium and course ownership per plan, purchase and goals. */
    @Test
    public void planChecksFollowThePlanThePurchasesAndTheGoals() {
        assertEquals("false false false", rules("Guest"));
        assertEquals("false false false", rules("Student"));
        assertEquals("true false false", rules("Gold"));
        assertEquals("true true false", rules("Platinum"));
        // Diamond, Ruby and Pearl own course 1002 without buying it.
        assertEquals("true true true", rules("Diamond"));
        assertEquals("true true true", rules("Ruby"));
        assertEquals("true true true", rules("Pearl"));
        prefs().addProduct("1002");
        // A bought product grants the course even to a Guest, without making them paid or premium.
        assertEquals("false false true", rules("Guest"));
        // "100" is a prefix of the bought "1002", yet it does not match.
        assertFalse(Util.boughtVideo(app, "100"));
        for (int i = 1; i <= 7; i++) prefs().saveTaskStatus(true, i);
        // With all seven goals done, the "Extended" plan counts as premium but not paid. The
        // course comes from the product added above.
        assertEquals("false true true", rules("Extended"));
    }

    /** Trial days (getDateDiff) and the FCM topics every user and each state's users subscribe to. */
    @Test
    public void trialDaysAndNotificationTopics() {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        assertEquals(7, Util.getDateDiff(f, f.format(new Date(System.currentTimeMillis() - 7 * 86400000L))));
        assertEquals(0, Util.getDateDiff(f, f.format(new Date())));
        // An empty date counts as zero days rather than failing.
        assertEquals(0, Util.getDateDiff(f, ""));
        assertEquals("all", Util.getFCMSubTopic());
        // The trailing space is dropped, and the inner spaces become underscores.
        assertEquals("state_Tamil_Nadu", Util.getStateTopic("Tamil Nadu "));
        assertEquals("state_Jammu_and_Kashmir", Util.getStateTopic("Jammu and Kashmir"));
    }
}
