package com.norvarel.framework.router.template;

import java.util.Map;

/**
 * A module's route table: puts its route urls and their target classes into the router's table.
 */
public interface RouteTable {
    void handle(Map<String, Class<?>> routeTable);
}
