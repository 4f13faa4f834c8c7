package mobi.melvanex.manicure.model;

/**
 * One row of a rating: id is a user id, or a guild id in the guild rating.
 */
public class RatingItem {
    private int id;
    private int num;
    private String name;
    private long value;

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }
}
