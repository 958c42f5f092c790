package game;

public final class WheelSlot {
    // Reward text. kind: 0 = item, 1 = currency, 2 = XP, 3 = default text.
    byte kind;
    byte iconIndex;
    int amount;
    public String message;

    /**
     * Reward descriptor. The message depends on kind: 0 item, 1 currency, 2 XP, 3 default. Any other
     * kind leaves message null.
     */
    public WheelSlot(byte dropType, byte itemIndex, int itemAmount) {
        kind = dropType;
        iconIndex = itemIndex;
        amount = itemAmount;
        // The checks are separate, but kind holds one value, so at most one of them sets message.
        if (kind == 0) {
            // itemIndex must be a valid index into Item.names.
            message = new StringBuffer(String.valueOf(Strings.gainPrefix())).append(itemAmount).append(" item ").append(Item.names[itemIndex]).append(".").toString();
        }

        if (kind == 1) {
            message = new StringBuffer(String.valueOf(Strings.gainPrefix())).append(itemAmount).append(Strings.unitCoin()).append(".").toString();
        }

        if (kind == 2) {
            // No space before "XP": 50 gives "Bạn nhận được 50XP.".
            message = new StringBuffer(String.valueOf(Strings.gainPrefix())).append(itemAmount).append("XP.").toString();
        }

        if (kind == 3) {
            message = Strings.defaultText();
        }
    }
}
