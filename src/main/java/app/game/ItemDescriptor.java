package app.game;

public final class ItemDescriptor {
    // Reward text. type: 0 = item, 1 = currency, 2 = XP, 3 = default text.
    byte type;
    byte index;
    int amount;
    public String text;

    /**
     * Reward descriptor. The text depends on type: 0 item, 1 currency, 2 XP, 3 default. Any other
     * type leaves text null.
     */
    public ItemDescriptor(byte dropType, byte itemIndex, int itemAmount) {
        type = dropType;
        index = itemIndex;
        amount = itemAmount;
        if (type == 0) {
            // itemIndex must be a valid index into Icons.itemNames.
            text = new StringBuffer(String.valueOf(Strings.gainPrefix())).append(itemAmount).append(" item ").append(Icons.itemNames[itemIndex]).append(".").toString();
        }

        if (type == 1) {
            text = new StringBuffer(String.valueOf(Strings.gainPrefix())).append(itemAmount).append(Strings.currencyName()).append(".").toString();
        }

        if (type == 2) {
            text = new StringBuffer(String.valueOf(Strings.gainPrefix())).append(itemAmount).append("XP.").toString();
        }

        if (type == 3) {
            text = Strings.defaultText();
        }
    }
}
