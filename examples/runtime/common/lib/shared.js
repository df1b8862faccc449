var shared = "from the common resource pool";
