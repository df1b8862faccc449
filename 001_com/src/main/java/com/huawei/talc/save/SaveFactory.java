package com.huawei.talc.save;

import com.huawei.talc.constant.TalcConstant;

/**
 * Gives the Save for the talcmon_save_mode setting. Only the file mode has a writer; any other
 * mode (none, http) drops the data.
 */
public final class SaveFactory {

    private SaveFactory() {
    }

    public static Save getSave(int mode) {
        if (mode == TalcConstant.SAVE_MODE_FILE) {
            return new FileSave();
        }
        // Every other mode gets a Save that drops its input and still returns 0, so callers see
        // success.
        return new Save() {
            @Override
            public int saveTalcMessage(Object o) {
                return 0;
            }

            @Override
            public int saveTraceMessage(Object o) {
                return 0;
            }
        };
    }
}
