// Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk): the theme of the
// authorization page. The stand-in never shows that page, so the builder keeps nothing.
package com.cmic.gen.sdk.view;

import android.view.View;

public class GenAuthThemeConfig {

    public static class Builder {
        public Builder setAuthPageWindowMode(int width, int height) {return this;
        }

        public Builder setThemeId(int themeId) {return this;
        }

        public Builder setLogBtnText(String text, int color, int size, boolean bold) {return this;
        }

        public Builder setAuthContentView(View view) {return this;
        }

        public Builder setNumberColor(int color) {return this;
        }

        public Builder setNumberSize(int size, boolean bold) {return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {return this;
        }

        public Builder setWindowBottom(int bottom) {return this;
        }

        public Builder setPrivacyState(boolean checked) {return this;
        }

        public Builder setPrivacyBookSymbol(boolean bookSymbol) {return this;
        }

        public Builder setLogBtnImgPath(String path) {return this;
        }

        public Builder setPrivacyText(int size, int textColor, int linkColor, boolean center, boolean bold) {return this;
        }

        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) {return this;
        }

        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig();
        }
    }
}
