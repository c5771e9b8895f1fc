package helpers;

public class Decoder {
    //decode constant encoded passwords
    public static     String decodeConstPass(String encryptedPass) {
        return HelperCodingSimple.decode(encryptedPass);
    }
}
