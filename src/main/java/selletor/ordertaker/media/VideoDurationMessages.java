/*
 * Builds localized messages about video length limits from plural string resources, reached
 * through one shared instance. Each method passes the same count twice: once to choose the plural
 * form and once as the format argument. So 1 can select a singular wording and 30 a plural one,
 * each showing the number. The unit of the count is set by the resource strings, not by this code.
 */
package selletor.ordertaker.media;

import android.content.Context;
import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.vishalstoremorbi.R;

public final class VideoDurationMessages {

    public static final VideoDurationMessages instance = new VideoDurationMessages();

    private VideoDurationMessages() {

    }

    public final String getMaxDurationMessage(Context context, int maxDuration) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources res = context.getResources();
        String message = res.getQuantityString(R.plurals.picker_video_duration_max, maxDuration, new Object[]{maxDuration});
        Intrinsics.checkNotNullExpressionValue(message, "context.resources.getQua…maxDuration, maxDuration)");
        return message;
    }

    public final String getMinDurationMessage(Context context, int minDuration) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources res = context.getResources();
        String message = res.getQuantityString(R.plurals.picker_video_duration_min, minDuration, new Object[]{minDuration});
        Intrinsics.checkNotNullExpressionValue(message, "context.resources.getQua…minDuration, minDuration)");
        return message;
    }

    /**
     * Takes the maximum duration, as getMaxDurationMessage does, but formats it with the warning
     * plural resource instead.
     */
    public final String getWarningDurationMessage(Context context, int maxDuration) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources res = context.getResources();
        String message = res.getQuantityString(R.plurals.picker_video_duration_warning, maxDuration, new Object[]{maxDuration});
        Intrinsics.checkNotNullExpressionValue(message, "context.resources.getQua…maxDuration, maxDuration)");
        return message;
    }
}
