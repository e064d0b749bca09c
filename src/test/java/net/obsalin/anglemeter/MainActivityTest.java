package net.obsalin.anglemeter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MeterTest<MainActivity> {

    @Override
    protected Class<MainActivity> screen() {
        return MainActivity.class;
    }

    @Override
    protected int backControl() {
        return R.id.imgGoBack;
    }

    /** The phone held upright and turned in the plane of its screen; a roll of 0 lies on its long edge. */
    @Override
    protected float[] rotationFor(double roll) {
        // The sqrt(0.5) factors add a fixed quarter turn; the +90 makes a roll of 0 read back as
        // 0.
        double half = Math.toRadians(roll + 90) / 2;
        float s = (float) Math.sqrt(0.5);
        float c = (float) Math.cos(half);
        float n = (float) Math.sin(half);
        return new float[]{s * c, -s * n, s * n, s * c};
    }

    private float resultRotation() {
        return meter.findViewById(R.id.resultLayout).getRotation();
    }

    @Test
    public void readingShowsTruncatedRollAndTurnsTheLevel() {
        start();
        sendRoll(30.5);
        assertEquals("30", shownAngle());
        // The level turns by the untruncated roll, while the text shows it truncated.
        assertEquals(30.5f, meter.findViewById(R.id.imageLevel).getRotation(), 0.01f);
        assertEquals(0f, resultRotation(), 0f);
    }

    @Test
    public void resultTurnsByTheRangeOfTheAngle() {
        start();
        double[] rolls = {100.5, -100.5, 150.5, -150.5, 10.5};
        // Both ±150.5 turn the result by 180, not by a signed amount.
        float[] turns = {90, -90, 180, 180, 0};
        for (int i = 0; i < rolls.length; i++) {
            sendRoll(rolls[i]);
            assertEquals(turns[i], resultRotation(), 0f);
        }

        // An angle right on a bound matches no range and keeps the last turn.
        sendRoll(100.5);
        sendRoll(45.3);
        assertEquals("45", shownAngle());
        assertEquals(90f, resultRotation(), 0f);
    }
}
