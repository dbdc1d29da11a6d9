package mm.purchasesdk.listener;

/**
 * Stand-in for an internal state holder of the China Mobile MM purchase SDK (the SDK is not
 * available); only the field the app's DialogClickListener sets.
 */
public class PurchaseState {
	public static int status;
}
