/*
 * Response envelope: Gson fills only data, by reflection, and ignores any other keys.
 */
package com.elretra.manager.commonmodule.response;

public class BaseModel<T> {

    private T data;

    public T getData() {
        return data;
    }
}
