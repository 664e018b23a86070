// Stand-in for the Baidu location SDK (a location device): hands back the position Android's location gives, called members only.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's Poi: a named place near a fix.
 */
public class Poi {
    private final String id;
    private final String name;
    private final double rank;
    private final String addr;

    public Poi(String id, String name, double rank) {
        this(id, name, rank, null);
    }

    public Poi(String id, String name, double rank, String addr) {
        this.id = id;
        this.name = name;
        this.rank = rank;
        this.addr = addr;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public double getRank() { return rank; }
    public String getAddr() { return addr; }
}
