// Stand-in for noober's BackgroundLibrary DrawableCreator: builds a shape drawable (solid or
// gradient fill, stroke, corners), or a state list of the pressed / unpressed / disabled
// drawables when those are given.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableCreator {
    public enum Shape {
        Rectangle(GradientDrawable.RECTANGLE),
        Oval(GradientDrawable.OVAL),
        Line(GradientDrawable.LINE),
        Ring(GradientDrawable.RING);

        final int value;

        Shape(int value) {
            this.value = value;
        }
    }

    public static class Builder {
        private Shape shape = Shape.Rectangle;
        private Integer solidColor;
        private float cornersRadius;
        private float strokeWidth;
        private Integer strokeColor;
        private int[] gradientColors;
        private int gradientAngle = -1;
        private Drawable pressedDrawable;
        private Drawable unPressedDrawable;
        private Drawable unEnabledDrawable;
        private Integer pressedTextColor;
        private Integer unPressedTextColor;

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setSolidColor(int color) {
            this.solidColor = color;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            this.cornersRadius = radius;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            this.strokeWidth = width;
            return this;
        }

        public Builder setStrokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        public Builder setGradientColor(int startColor, int endColor) {
            this.gradientColors = new int[]{startColor, endColor};
            return this;
        }

        /** Angle in degrees, a multiple of 45; 0 runs left to right, 90 bottom to top. */
        public Builder setGradientAngle(int angle) {
            this.gradientAngle = angle;
            return this;
        }

        public Builder setPressedDrawable(Drawable drawable) {
            this.pressedDrawable = drawable;
            return this;
        }

        public Builder setUnPressedDrawable(Drawable drawable) {
            this.unPressedDrawable = drawable;
            return this;
        }

        public Builder setUnEnabledDrawable(Drawable drawable) {
            this.unEnabledDrawable = drawable;
            return this;
        }

        public Builder setPressedTextColor(int color) {
            this.pressedTextColor = color;
            return this;
        }

        public Builder setUnPressedTextColor(int color) {
            this.unPressedTextColor = color;
            return this;
        }

        public Drawable build() {
            GradientDrawable shapeDrawable = buildShape();
            if (pressedDrawable == null && unPressedDrawable == null && unEnabledDrawable == null) {
                return shapeDrawable;
            }
            StateListDrawable states = new StateListDrawable();
            if (unEnabledDrawable != null) {
                states.addState(new int[]{-android.R.attr.state_enabled}, unEnabledDrawable);
            }
            if (pressedDrawable != null) {
                states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            states.addState(new int[]{}, unPressedDrawable != null ? unPressedDrawable : shapeDrawable);
            return states;
        }

        private GradientDrawable buildShape() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(shape.value);
            if (cornersRadius > 0) {
                drawable.setCornerRadius(cornersRadius);
            }
            if (gradientColors != null) {
                drawable.setColors(gradientColors);
                drawable.setOrientation(orientation(gradientAngle < 0 ? 0 : gradientAngle));
            } else if (solidColor != null) {
                drawable.setColor(solidColor);
            }
            if (strokeWidth > 0 && strokeColor != null) {
                drawable.setStroke(Math.round(strokeWidth), strokeColor);
            }
            return drawable;
        }

        private static GradientDrawable.Orientation orientation(int angle) {
            switch (((angle % 360) + 360) % 360) {
                case 45:
                    return GradientDrawable.Orientation.BL_TR;
                case 90:
                    return GradientDrawable.Orientation.BOTTOM_TOP;
                case 135:
                    return GradientDrawable.Orientation.BR_TL;
                case 180:
                    return GradientDrawable.Orientation.RIGHT_LEFT;
                case 225:
                    return GradientDrawable.Orientation.TR_BL;
                case 270:
                    return GradientDrawable.Orientation.TOP_BOTTOM;
                case 315:
                    return GradientDrawable.Orientation.TL_BR;
                default:
                    return GradientDrawable.Orientation.LEFT_RIGHT;
            }
        }
    }
}
