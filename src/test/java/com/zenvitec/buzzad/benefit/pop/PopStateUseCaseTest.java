/*
 * Tests the notification-dot rules of PottoStateUseCase and PedometerStateUseCase over one
 * PreferenceStore. Potto's dot depends on the weekday passed in, whether an open was saved for
 * that weekday, and the week's saved draw count. resetPottoOpenInformationIfNeeded clears those
 * values only when the week number it receives differs from the saved one. The pedometer's dot
 * compares the stored milestone weekday with the use case's current day of week.
 */
package com.zenvitec.buzzad.benefit.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerStateUseCase;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The day rules of the pop menus' notification dots (Potto and Pedometer). */
@RunWith(RobolectricTestRunner.class)
public class PopStateUseCaseTest {
    private PreferenceStore store;

    @Before
    public void setUp() {
        // The store sits on Robolectric's application, which is rebuilt for each test, so values
        // saved by one test are not seen by the next.
        store = new PreferenceStore(RuntimeEnvironment.getApplication(), "app1");
    }

    @Test
    public void pottoDotShowsOnADrawableDayNotYetOpenedAndANewWeekStartsOver() {
        PottoStateUseCase potto = new PottoStateUseCase(store);
        // Monday (2): no draw needed yet; Sunday (1) never shows a dot
        assertTrue(potto.shouldShowNotificationDot(Calendar.MONDAY));
        assertFalse(potto.shouldShowNotificationDot(Calendar.SUNDAY));
        // Saving an open for Monday in week 10 turns Monday's dot off.
        potto.savePottoOpen(Calendar.MONDAY, 10);
        assertFalse(potto.shouldShowNotificationDot(Calendar.MONDAY));
        // Thursday (5) needs two draws this week
        potto.savePottoDrawCount(1);
        // On Thursday one saved draw keeps the dot off and two saved draws turn it on.
        assertFalse(potto.shouldShowNotificationDot(Calendar.THURSDAY));
        potto.savePottoDrawCount(2);
        assertTrue(potto.shouldShowNotificationDot(Calendar.THURSDAY));

        // The same week number (10) keeps the count at 2. A new one (11) resets it to 0 and
        // forgets the Monday open, so Monday's dot returns.
        potto.resetPottoOpenInformationIfNeeded(10);
        assertEquals(2, potto.getPottoDrawCount());
        potto.resetPottoOpenInformationIfNeeded(11);
        assertEquals(0, potto.getPottoDrawCount());
        assertTrue(potto.shouldShowNotificationDot(Calendar.MONDAY));
    }

    @Test
    public void pedometerDotShowsOnTheDayAMilestoneWasReached() {
        PedometerStateUseCase pedometer = new PedometerStateUseCase(store);
        assertFalse(pedometer.shouldShowNotificationDot());
        pedometer.saveMilestoneReachDayOfWeek();
        assertTrue(pedometer.shouldShowNotificationDot());
        // The stored day is set to tomorrow: day % 7 + 1 maps Saturday (7) to Sunday (1) and any
        // other day to the next one, so it never equals today.
        store.set(PedometerStateUseCase.Companion.getKEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK(),
                pedometer.getDayOfWeek() % 7 + 1);
        assertFalse(pedometer.shouldShowNotificationDot());
        // After clearing, no stored day remains and the dot stays off.
        pedometer.clearMilestoneReachDayOfWeek();
        assertFalse(pedometer.shouldShowNotificationDot());
    }
}
