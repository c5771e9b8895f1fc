package custom;

/**
 * Plain holder pairing a title string with a structName string.
 */
public class StructCustomPickAndShowImage {
	public String title;
	public String structName;

}
