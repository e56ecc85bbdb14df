/*
 * Static wrappers over Base64Codec. decodeIfMarked decodes only strings that start with "|" and
 * returns all others unchanged.
 */
package unnamed;

public class TextCodec {

	public static String encode(String string) {
		return Base64Codec.encode(string);
	}

	public static String decode(String string) {
		return Base64Codec.decode(string);
	}

  // строка с префиксом "|" хранится в закодированном виде
  public static String decodeIfMarked(String string) {
    // A null argument throws NullPointerException here.
    if (string.startsWith("|"))
      return Base64Codec.decode(string.substring(1, string.length()));
    else
      return string;
  }
}
