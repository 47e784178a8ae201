package androidx.navigation.common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int argType = 2114125825;
        public static final int destination = 2114125829;
        public static final int enterAnim = 2114125830;
        public static final int exitAnim = 2114125831;
        public static final int launchSingleTop = 2114125833;
        public static final int nullable = 2114125835;
        public static final int popEnterAnim = 2114125837;
        public static final int popExitAnim = 2114125838;
        public static final int popUpTo = 2114125839;
        public static final int popUpToInclusive = 2114125840;
        public static final int startDestination = 2114125841;
        public static final int uri = 2114125859;

        private attr() {
        }
    }

    public static final class id {
        public static final int title = 2114388364;

        private id() {
        }
    }

    public static final class styleable {
        public static final int NavAction_android_id = 0;
        public static final int NavAction_destination = 1;
        public static final int NavAction_enterAnim = 2;
        public static final int NavAction_exitAnim = 3;
        public static final int NavAction_launchSingleTop = 4;
        public static final int NavAction_popEnterAnim = 5;
        public static final int NavAction_popExitAnim = 6;
        public static final int NavAction_popUpTo = 7;
        public static final int NavAction_popUpToInclusive = 8;
        public static final int NavArgument_android_defaultValue = 1;
        public static final int NavArgument_android_name = 0;
        public static final int NavArgument_argType = 2;
        public static final int NavArgument_nullable = 3;
        public static final int NavDeepLink_android_autoVerify = 0;
        public static final int NavDeepLink_uri = 1;
        public static final int NavGraphNavigator_startDestination = 0;
        public static final int Navigator_android_id = 1;
        public static final int Navigator_android_label = 0;
        public static final int[] NavAction = {16842960, 2114125829, 2114125830, 2114125831, 2114125833, 2114125837, 2114125838, 2114125839, 2114125840};
        public static final int[] NavArgument = {16842755, 16843245, 2114125825, 2114125835};
        public static final int[] NavDeepLink = {16844014, 2114125859};
        public static final int[] NavGraphNavigator = {2114125841};
        public static final int[] Navigator = {16842753, 16842960};

        private styleable() {
        }
    }
}
