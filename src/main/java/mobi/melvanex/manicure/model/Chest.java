/*
 * Lists chest kinds with numeric ids that skip 5, maps an id back to its kind and gives each kind
 * a cost.
 */
package mobi.melvanex.manicure.model;

public enum Chest {
    SMALL_CHEST(1),
    FREE_CHEST(2),
    SILVER_CHEST(3),
    GOLD_CHEST(4),
    GUILD_CHEST(6);

    public int id;

    Chest(int id) {
        this.id = id;
    }

    public static Chest getById(int id)
    {
        for(Chest chest: values())
            if(chest.id == id)
                return chest;
        // Unknown ids, such as 5, return null.
        return null;
    }

    public int getCost()
    {
        switch (this){
            case GOLD_CHEST:
                return 80;
            case SILVER_CHEST:
                return 40;
            default:
                // Small, free and guild chests cost nothing.
                return 0;
        }
    }
}
