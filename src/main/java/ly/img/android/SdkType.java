package ly.img.android;

/**
 * Enumerator representing the SDK types.
 */
public enum SdkType {
	/**
	 * The photo editor.
	 */
	PESDK("pesdk"),
	/**
	 * The video editor.
	 */
	VESDK("vesdk");

	String value;

	SdkType(final String value) {
		this.value = value;
	}

	/**
	 * Returns the SDK Type of the given matching string representation.
	 *
	 * @param pModuleName string representation to match the SDK type.
	 * @return a matching SDK Type or null if there is no such.
	 */
	public static SdkType fromValue(String pModuleName) {
		if (pModuleName != null) {
			pModuleName = pModuleName.toLowerCase();
		}

		for (final SdkType type : values()) {
			if (type.value.equals(pModuleName)) {
				return type;
			}
		}
		return null;
	}
}
