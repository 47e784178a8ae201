package mate.bluetoothprint.model;

/**
 * A short code found while counting the short codes the templates use.
 */
public class RunTimeShortCodeFields {
    public long id;
    public int type, length, numberType, format, countInContent;
    public String code, formula;

    public RunTimeShortCodeFields(long id, int type, String code, int length, int numberType, int format) {
        this(id, type, code, length, numberType, format, "");
    }

    public RunTimeShortCodeFields(long id, int type, String code, int length, int numberType, int format, String formula) {
        this.id = id;
        this.type = type;
        this.code = code;
        this.length = length;
        this.numberType = numberType;
        this.format = format;
        this.formula = formula;
    }

    public void incrementCountInContent() {
        countInContent++;
    }

    public int getCountInContent() {
        return countInContent;
    }
}
