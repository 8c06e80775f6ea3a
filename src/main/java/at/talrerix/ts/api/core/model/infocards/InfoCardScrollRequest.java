/*
 * Request for scrolling through infocards from a scroll id, with a count and a direction string.
 */
package at.talrerix.ts.api.core.model.infocards;

public final class InfoCardScrollRequest {
    public String scrollId;
    public int count;
    public String direction;


    @Override
    public String toString() {
        return "InfoCardScrollRequest{" +
                "scrollId='" + scrollId + '\'' +
                ", direction='" + direction + '\'' +
                ", count=" + count +
                '}';
    }

    /**
     * This two-argument form defaults the direction to "after"; any other direction needs the
     * three-argument constructor.
     */
    public InfoCardScrollRequest(String scrollId, int count) {
        this.scrollId = scrollId;
        this.count = count;
        this.direction = "after";
    }

    public InfoCardScrollRequest(String scrollId, int count, String direction) {
        this.scrollId = scrollId;
        this.count = count;
        this.direction = direction;
    }
}
