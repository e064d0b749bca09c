/*
 * Runs the shared MeterTest checks on the face-up meter and adds two of its own: the angle text
 * drops the fraction toward zero, and the level image shifts 3.4 per degree of roll.
 */
package net.obsalin.anglemeter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceAngleActivityTest extends MeterTest<FaceAngleActivity> {

    @Override
    protected Class<FaceAngleActivity> screen() {
        return FaceAngleActivity.class;
    }

    @Override
    protected int backControl() {
        return R.id.imgFaceGoBack;
    }

    /** The phone lying face up, tilted about its long axis. */
    @Override
    protected float[] rotationFor(double roll) {
        // Half of minus the roll in radians, so the quaternion turns the phone about its y axis.
        double half = Math.toRadians(-roll) / 2;
        return new float[]{0, (float) Math.sin(half), 0, (float) Math.cos(half)};
    }

    private float levelOffset() {
        return meter.findViewById(R.id.imageLevel).getTranslationY();
    }

    @Test
    public void readingShowsTruncatedRollAndMovesTheLevel() {
        start();
        sendRoll(-30.5);
        assertEquals("-30", shownAngle());
        assertEquals(-30.5f * 3.4f, levelOffset(), 0.01f);
    }

    @Test
    public void levelStopsBeyondNinetyDegrees() {
        start();
        sendRoll(120.5);
        assertEquals("120", shownAngle());
        // 306 is 90 times 3.4, so past 90 degrees either way the offset stays at that limit.
        assertEquals(306f, levelOffset(), 0f);
        sendRoll(-100.5);
        assertEquals(-306f, levelOffset(), 0f);
    }
}
