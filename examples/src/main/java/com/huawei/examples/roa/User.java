package com.huawei.examples.roa;

/**
 * The resource of the ROA example: a user with an id, a name and an age.
 */
public class User {
    private String id;

    private String name;

    private int age;

    /**
     * The no-argument constructor and the setters allow a User to be built from a JSON body.
     */
    public User() {
    }

    public User(String id, String name, int age) {
        this.id = id;
        this.name = name;
        this.age = age;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
