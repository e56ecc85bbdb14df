package unnamed;

/**
 * Класс, содержащий данные лицензионного ключа.
 */
public class LicenseKey {

    private final String rawValue;          //Исходная строка ключа лицензии
    private String expiryDate;              //Строка окончания действия лицензии
    private String ownerName;               //Строка с данными пользователя
    private boolean valid;                  //Вспомогательный индикатор
    private boolean invalid;                //Вспомогательный индикатор

    public LicenseKey(String rawValue) {
        this.rawValue = rawValue;
        parse();
    }

    private void parse() {
        valid = false;
        invalid = false;
        String decoded = decodeRaw();
        if (decoded == null) {
            if (isDecodable(rawValue) && rawValue.length() == 64) {
                ownerName = rawValue;
                valid = true;
            } else {
                invalid = true;
            }
        } else if (decoded.startsWith("_")) {
            expiryDate = decoded.substring(1, 11);
            if (expiryDate.equals("00.00.0000")) {
                valid = true;
            }
            ownerName = decoded.substring(12, decoded.length());
        }
    }

    /**
     * Строка с датой окончания действия лицензии. Если ключ для
     * бессрочной лицензии, то содержит значение "00.00.0000"
     *
     * @return the expiryDate
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * Строка, содержащая данные пользователя
     *
     * @return the ownerName
     */
    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Признак бессрочного ключа
     *
     * @return true - дата окончания "00.00.0000" либо декодируемый ключ длиной 64 символа
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Признак принадлежности формату невалидного или испорченного ключа
     *
     * @return true - ключ является невалидным
     */
    public boolean isInvalid() {
        return invalid;
    }

    private boolean isDecodable(String value) {
        String decodedValue = null;
        try {
            decodedValue = Base64Codec.decode(value);
        } catch (Exception ignore) {
        }
        return decodedValue != null;
    }

    private String decodeRaw() {
        try {
            return KeyDecoder.decode(rawValue);
        } catch (Exception ignore) {
            return null;
        }
    }
}
