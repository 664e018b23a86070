package com.calnoren.saas.pojo.server;

import java.io.Serializable;

public class SalesManVisitOrder implements Serializable {

    private static final long serialVersionUID = 1L;

}
