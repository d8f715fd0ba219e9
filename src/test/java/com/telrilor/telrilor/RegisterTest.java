/*
 * Walks the two registration screens under Robolectric. TypeRegisterActivity takes a name, state
 * and user type for the signed-in phone number and posts them to mc-otp-reg.php. RegisterActivity
 * then takes a district, category and agreement, posts to mc-verify-otp.php and stores the
 * profile. firstStep() runs the first screen and returns the intent for the second, which one test
 * builds into a RegisterActivity so both steps run in order. Refusal tests check the toast for
 * each missing field and compare request counts before and after, proving no form was sent.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;
import com.telrilor.telrilor.data.DBContract.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RegisterTest extends AppTest {

    /**
     * Selects the entry whose text matches and asserts it is selected, so a missing entry fails
     * here rather than later.
     */
    private void pick(Activity a, int spinner, String item) {
        Spinner s = a.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++)
            if (s.getItemAtPosition(i).toString().equals(item)) s.setSelection(i);
        assertEquals(item, s.getSelectedItem().toString());
    }

    /**
     * Ernakulam and State Merit are stored under the same sid 17 as Kerala, for the second
     * screen's district and category spinners.
     */
    private void keralaRows() {
        row(StateTable.TABLE_NAME, "sid", 17, "name", "Kerala", "abr", "KL");
        row(DistrictTable.TABLE_NAME, "did", 1701, "name", "Ernakulam", "sid", 17);
        row(CategoryTable.TABLE_NAME, "sid", 17, "category", "State Merit", "sterm", "SM", "aiq", "GN");
    }

    /**
     * Clears earlier toasts first, so the returned text is from this click, or null if it raised
     * none.
     */
    private String toast(Activity a, int button) {
        ShadowToast.reset();
        click(a, button);
        return ShadowToast.getTextOfLatestToast();
    }

    /** TypeRegister J1 as the signed-in user: sends the first step and returns the second step it opens. */
    private Intent firstStep(String phone, String name) {
        FirebaseAuth.getInstance().signIn(phone, "a@b.example");
        TypeRegisterActivity a = start(TypeRegisterActivity.class);
        // The mobile field shows the number without its first three characters and cannot be
        // edited.
        assertEquals(phone.substring(3), text(a, R.id.signup_type_input_mobile));
        assertFalse(a.findViewById(R.id.signup_type_input_mobile).isEnabled());
        type(a, R.id.signup_type_input_name, name);
        pick(a, R.id.signup_type_statelist, "Kerala");
        pick(a, R.id.signup_type_ctype, "Parent");
        // Counted before the click so awaitRequest picks up this form's request.
        int before = requests("mc-otp-reg.php");
        click(a, R.id.signup_type_btn_signup);
        // The button hides once the form is sent.
        assertFalse(shown(a, R.id.signup_type_btn_signup));
        Map<String, String> f = awaitRequest("mc-otp-reg.php", before);
        assertEquals(name + "|" + phone.substring(3) + "|Kerala|Parent", f.get("name") + "|" + f.get("mobile") + "|" + f.get("state") + "|" + f.get("type"));
        // The next activity may start after the request, so the test waits until one is recorded
        // before returning it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /** TypeRegister J1: step one sends name, mobile, state and user type, then opens step two with them. */
    @Test
    public void typeRegisterSendsFormAndOpensSecondStep() {
        Intent i = firstStep("+919800000000", "Asha Verma");
        assertEquals(RegisterActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Asha Verma|9800000000|Kerala|Parent", i.getStringExtra("Name") + "|" + i.getStringExtra("Mobile")
                + "|" + i.getStringExtra("State") + "|" + i.getStringExtra("CType"));
    }

    /** TypeRegister J1: the form is refused without a user type, a state, a valid mobile, a name, or a connection. */
    @Test
    public void typeRegisterRefusesIncompleteForm() {
        // Only six digits follow the first three characters, so the mobile check fails once type
        // and state are chosen.
        FirebaseAuth.getInstance().signIn("+91980000", "a@b.example");
        TypeRegisterActivity a = start(TypeRegisterActivity.class);
        int before = requests("mc-otp-reg.php");
        int go = R.id.signup_type_btn_signup;
        // The checks run in a fixed order, user type, then state, then mobile, and each blocks the
        // ones after it.
        assertTrue(toast(a, go).startsWith("Knowing Customer Type helps us"));
        pick(a, R.id.signup_type_ctype, "Student");
        assertTrue(toast(a, go).startsWith("Selecting Your State Helps"));
        pick(a, R.id.signup_type_statelist, "Kerala");
        assertEquals("Enter Valid Mobile Number", toast(a, go));
        FirebaseAuth.getInstance().signIn("+919800000001", "a@b.example");
        a = start(TypeRegisterActivity.class);
        pick(a, R.id.signup_type_ctype, "Student");
        pick(a, R.id.signup_type_statelist, "Kerala");
        // A two-letter name is refused.
        type(a, R.id.signup_type_input_name, "Al");
        assertEquals("Enter Valid Name", toast(a, go));
        // With no active network the form is refused last, the button stays visible and no request
        // goes out.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Enable Internet Connection & Try Again.", toast(a, go));
        assertTrue(shown(a, go));
        assertEquals(before, requests("mc-otp-reg.php"));
    }

    /** TypeRegister: a registered user goes home, passing on the DataLoading flag. */
    @Test
    public void registeredUserSkipsRegistrationWithDataLoading() {
        FirebaseAuth.getInstance().signIn("+919800000000", "a@b.example");
        // A stored registration makes the screen forward to MainActivity and finish, passing
        // DataLoading on as given.
        prefs().registerUser("Student", "Asha", "9800000000", "2001", "Kerala", "Ernakulam", "State Merit");
        TypeRegisterActivity a = start(TypeRegisterActivity.class, "DataLoading", "true");
        Intent i = next(a);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("true", i.getStringExtra("DataLoading"));
        assertTrue(a.isFinishing());
    }

    /** Register J1: step two with district, category and agreement completes the registration and opens home. */
    @Test
    public void registerCompletesWithDistrictAndCategory() {
        keralaRows();
        // Builds RegisterActivity from the intent the first step produced, so name, mobile, state
        // and type come from that step.
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, firstStep("+919800000021", "Ravi Menon")).setup().get();
        pick(r, R.id.districtlist, "Ernakulam");
        pick(r, R.id.rcategorylist, "State Merit");
        ((CheckBox) r.findViewById(R.id.agreeDetails)).setChecked(true);
        int before = requests("mc-verify-otp.php");
        click(r, R.id.btn_signup);
        Map<String, String> f = awaitRequest("mc-verify-otp.php", before);
        assertEquals("9800000021|Ernakulam|State Merit", f.get("mobile") + "|" + f.get("district") + "|" + f.get("category"));
        waitUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(r).getComponent().getClassName());
        // Type, name and state come from the first step, district and category from this one, and
        // the sub type is Student.
        assertEquals("Parent|Ravi Menon|9800000021|Kerala|Ernakulam|State Merit|Student", prefs().getCustType() + "|" + prefs().getName()
                + "|" + prefs().getMDN() + "|" + prefs().getState() + "|" + prefs().getDistrict() + "|" + prefs().getRCategory() + "|" + prefs().getSubType());
        // A student id is stored too, unlike the error-reply case where it stays empty.
        assertFalse(prefs().getStudentId().isEmpty());
    }

    /** Register J1: the form is refused without a district, a category or the agreement. */
    @Test
    public void registerRefusesIncompleteForm() {
        keralaRows();
        // Started with the first step's extras directly, without running the first screen.
        RegisterActivity r = start(RegisterActivity.class, "Name", "Ravi", "Mobile", "9800000022", "State", "Kerala", "CType", "Student");
        int before = requests("mc-verify-otp.php");
        // The checks run in order: district, then category, then the agreement box.
        assertTrue(toast(r, R.id.btn_signup).startsWith("Knowing Your District helps us"));
        pick(r, R.id.districtlist, "Ernakulam");
        assertTrue(toast(r, R.id.btn_signup).startsWith("Knowing Reservation Category helps us"));
        pick(r, R.id.rcategorylist, "State Merit");
        assertEquals("Verify Details and Check Agree Box", toast(r, R.id.btn_signup));
        // sendersDone() is awaited before comparing, so a late request would still be counted.
        sendersDone();
        assertEquals(before, requests("mc-verify-otp.php"));
    }

    /** Register J1 (issue 11): an "Error" reply of the backend is refused: nothing is stored and home does not open. */
    @Test
    public void registerErrorReplyIsRefused() {
        keralaRows();
        // The form is complete here, so only the backend's reply decides the outcome.
        RegisterActivity r = start(RegisterActivity.class, "Name", "Ravi", "Mobile", "9855500077", "State", "Kerala", "CType", "Student");
        pick(r, R.id.districtlist, "Ernakulam");
        pick(r, R.id.rcategorylist, "State Merit");
        ((CheckBox) r.findViewById(R.id.agreeDetails)).setChecked(true);
        int before = requests("mc-verify-otp.php");
        click(r, R.id.btn_signup);
        awaitRequest("mc-verify-otp.php", before);
        // Waits for the reply to be handled before checking that no activity started and nothing
        // was stored.
        sendersDone();
        assertNull(next(r));
        assertFalse(prefs().registered());
        assertEquals("", prefs().getStudentId());
    }

    /** TypeRegister J2, Register J2: the privacy links open the policy pages; both show the helpline. */
    @Test
    public void privacyLinksOpenPolicyPages() {
        FirebaseAuth.getInstance().signIn("+919800000000", "a@b.example");
        TypeRegisterActivity t = start(TypeRegisterActivity.class);
        // Each privacy link starts a view intent to its policy page, and each screen ends its
        // contact text with the helpline number.
        click(t, R.id.signup_type_privacy);
        assertEquals("https://www.app.example/privacy-policy/", next(t).getDataString());
        assertTrue(text(t, R.id.tr_type_contact).endsWith("Mobile - 0000000000"));
        RegisterActivity r = start(RegisterActivity.class, "Name", "Ravi", "Mobile", "9800000023", "State", "Kerala", "CType", "Student");
        click(r, R.id.privacy);
        assertEquals("https://portal.example/privacy-policy/", next(r).getDataString());
        assertTrue(text(r, R.id.text_register_help).endsWith("(+91) 0000000000"));
    }
}
