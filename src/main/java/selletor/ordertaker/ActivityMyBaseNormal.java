package selletor.ordertaker;

/** The base of the login and main screens. */
public abstract class ActivityMyBaseNormal extends ActivityMyBase {
}
